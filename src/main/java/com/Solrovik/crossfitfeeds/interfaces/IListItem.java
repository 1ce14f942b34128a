/*
 * Lets a list item be handed its backing object as an untyped Object.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface IListItem {


    void setItem(Object item);


}
