// Stand-in for the screen-adaptation library's marker (not served): a class that implements it
// is left at the system's own density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
