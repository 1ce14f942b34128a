/*
 * Chooses the comments repository for a post from its integer post type, and hands the repository
 * the post's detail reference so it works on that post's comments. Codes 0, 1 and 5 share one
 * repository class, and codes 2, 6, 7 and 8 each have their own.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryBenchmarkWODComments;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryDailyWODComments;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryMessageComments;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryRecordResultComments;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryWODResultComments;

public class FactoryCommentRepository {

    public static ICommentsRepository getCommentRepositoryFromPostType(Post post){
        int type = post.getmPostType();
        switch (type){
            case 0 : return new RepositoryWODResultComments(post.getmDetailRef());
            case 1 : return new RepositoryWODResultComments(post.getmDetailRef());
            case 2 : return new RepositoryRecordResultComments(post.getmDetailRef());
            case 5 : return new RepositoryWODResultComments(post.getmDetailRef());
            case 6 : return new RepositoryBenchmarkWODComments(post.getmDetailRef());
            case 7 : return new RepositoryDailyWODComments(post.getmDetailRef());
            case 8 : return new RepositoryMessageComments(post.getmDetailRef());
        }
        // Codes 3 and 4, and any other unlisted code, fall through to here, so callers get null
        // and must check for it.
        return null;
    }
}
