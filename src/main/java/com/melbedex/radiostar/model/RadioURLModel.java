package com.melbedex.radiostar.model;

/**
 * Declared by the splash screen; no job of the app fills it.
 */
public class RadioURLModel {
}
