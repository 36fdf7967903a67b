/*
 * Serializable placeholder type with no fields and no behavior.
 */
package com.welvevik.traffic.model;

import java.io.Serializable;

public class EmptyModel implements Serializable {}
