// Stand-in for com.objectspace.jgl.ForwardIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
package com.objectspace.jgl;

public interface ForwardIterator extends InputIterator
{
}
