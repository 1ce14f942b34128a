package com.Solrovik.crossfitfeeds.dataModelConverter;

/**
 * DataModelConverter reports completion only through dataUpdated, always passing true.
 */
public interface ConversionInterface {

    void updatingData(String message);

    /*Called when the conversion has finished*/
    void dataUpdated(boolean result);

}
