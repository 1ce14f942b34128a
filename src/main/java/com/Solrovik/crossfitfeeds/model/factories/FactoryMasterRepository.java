/*
 * Returns the main repository for a post's type, using the same code mapping as the comments and
 * likes factories. Unlike those factories, it builds each repository with no arguments, so the
 * post only decides which class is created.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import com.Solrovik.crossfitfeeds.interfaces.repositories.IMasterRepository;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBenchmark;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryDailyWOD;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryMessage;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecords;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWOD;

public class FactoryMasterRepository {

    //Returns the main repository used to obtain each post
    public static IMasterRepository getRepositoryFromPostType(Post post){
        int postType = post.getmPostType();
        switch (postType){
            case 0 : return new RepositoryWOD();
            case 1 : return new RepositoryWOD();
            case 2 : return new RepositoryRecords();
            case 5 : return new RepositoryWOD();
            case 6 : return new RepositoryBenchmark();
            case 7 : return new RepositoryDailyWOD();
            case 8 : return new RepositoryMessage();
        }
        // Codes 3, 4 and any unlisted code yield null.
        return null;
    }

}
