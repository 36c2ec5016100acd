// Stand-in for com.objectspace.jgl.Set (JGL collections), written for this project on top of java.util; only used as a type here.
package com.objectspace.jgl;

public interface Set extends Container
{
}
