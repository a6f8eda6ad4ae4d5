package jalbera;

/**
 * Empty marker interfaces that declare no members.
 */
public interface DotMarkers {

    interface DotMarkerA {
    }
    interface DotMarkerB {
    }
}
