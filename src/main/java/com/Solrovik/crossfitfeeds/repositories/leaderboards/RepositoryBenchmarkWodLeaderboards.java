/*
 * Declares an empty leaderboard class with no fields or methods.
 */
package com.Solrovik.crossfitfeeds.repositories.leaderboards;

public class RepositoryBenchmarkWodLeaderboards {
}
