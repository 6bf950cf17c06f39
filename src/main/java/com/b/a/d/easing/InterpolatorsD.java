/*
 * Empty class; it declares no members beyond the implicit default constructor.
 */
package com.b.a.d.easing;

public class InterpolatorsD {}
