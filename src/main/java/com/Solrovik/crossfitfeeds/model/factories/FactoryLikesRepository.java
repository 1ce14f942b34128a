/*
 * Picks the likes repository for a post from its integer post type, and passes the post's detail
 * reference so likes are read and written for that post. The mapping is the same as in the
 * comments factory: 0, 1 and 5 share one class, while 2, 6, 7 and 8 each get their own.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryBenchmarkWodLikes;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryDailyWodLikes;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryMessageLikes;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryRecordLikes;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryWodResultLikes;

public class FactoryLikesRepository {

    public static ILikesRepository getLikeRepositoryFromPostType(Post post){
        int postType = post.getmPostType();
        switch (postType){
            case 0 : return new RepositoryWodResultLikes(post.getmDetailRef());
            case 1 : return new RepositoryWodResultLikes(post.getmDetailRef());
            case 2 : return new RepositoryRecordLikes(post.getmDetailRef());
            case 5 : return new RepositoryWodResultLikes(post.getmDetailRef());
            case 6 : return new RepositoryBenchmarkWodLikes(post.getmDetailRef());
            case 7 : return new RepositoryDailyWodLikes(post.getmDetailRef());
            case 8: return new RepositoryMessageLikes(post.getmDetailRef());
        }
        // Any other code, including 3 and 4, returns null.
        return null;
    }

}
