/*
 * Delivers a fetched list of admin users, or signals that the fetch failed.
 */
package com.Solrovik.crossfitfeeds.interfaces.repositories;

import com.Solrovik.crossfitfeeds.model.AuthorUser;

import java.util.ArrayList;

public interface IAdminsCallback {
    void adminsFetched(ArrayList<AuthorUser> admins);
    void errorFetchingAdmins();
}
