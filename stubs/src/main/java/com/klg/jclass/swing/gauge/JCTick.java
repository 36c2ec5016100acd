// Stand-in for com.klg.jclass.swing.gauge.JCTick (base of the tick sets on a scale), written for this project; only the members this project calls.
package com.klg.jclass.swing.gauge;

public abstract class JCTick
{
} // class JCTick
