/*
 * A GameActivity subclass that adds and overrides nothing, inheriting all behaviour.
 */
package com.quarirex.runcowrun;

public class TvGameActivity extends GameActivity {
}
