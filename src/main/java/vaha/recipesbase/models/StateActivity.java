/*
 * Two-value state passed to IActivityEx.setState.
 */
package vaha.recipesbase.models;

public enum StateActivity {
	Indiling,
	Process
}
