package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveUnitController): what shows a spot's ad. */
public interface InneractiveUnitController {
}
