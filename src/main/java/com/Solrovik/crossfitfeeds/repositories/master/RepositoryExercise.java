/*
 * Loads exercises from the local SPExercisesCache and from Firebase, optionally merges in the
 * current user's custom exercises, sorts them by description, and passes the result to both the
 * ManagerExercises singleton and the caller. getExercises sets a timeout on the shared handler
 * before each Firebase request and cancels it once a result or an error comes in; cleanRepository
 * also cancels it. addExercise writes a custom exercise to Firebase, links it to the user and adds
 * it to the in-memory list. The other readers return single exercises or the WOD machine list, and
 * use ManagerExercises first when it already holds data.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseExercisesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.cache.SPExercisesCache;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IRepositoryDataGetSafe;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepositoryExercise extends RepositoryBase implements IRepositoryDataGetSafe {
	private FirebaseExercisesGateway mFirebaseGateway;
	/**
	 * Reused buffer for the latest Firebase result; ManagerExercises and the callback get this
	 * same list object, not a copy.
	 */
	private ArrayList<Exercise> mFetchedExercises;

	public RepositoryExercise() {
		this.mFetchedExercises = new ArrayList<>();
		this.mFirebaseGateway = new FirebaseExercisesGateway();
	}

	/**
	 * With useCache the callback can fire twice: once from the disk cache, if it is non-empty, and
	 * again with the Firebase result or the timeout error.
	 */
	public void getExercises(final boolean useCache, final IExercisesCallback callback, final boolean includeCustom) {

		//Si useCache entonces le pego al cache

		if (useCache) {

			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					// The disk read runs off the main thread; the result is then posted back to
					// the main looper before the callback sees it.
					final ArrayList<Exercise> exercises = new SPExercisesCache().getCachedExercises();

					// A null or empty cache delivers nothing from this branch, and the Firebase
					// fetch below still runs.
					if (exercises != null && exercises.size() > 0) {

						if (!includeCustom) {

							// Two passes: first collect the indexes whose id does not parse as an
							// integer, then remove them from the back. For ids
							// "12","abc","7","xyz", toRemove is [1,3]; removing index 3 first
							// keeps index 1 valid, leaving "12","7".
							int i = 0;
							final ArrayList<Integer> toRemove = new ArrayList<>();

							// Custom exercises have non-numeric ids
							for (Exercise exercise : exercises) {

								try {
									// The parsed value is unused; the parse only tests whether the
									// id is numeric.
									int id = Integer.valueOf(exercise.getmId());
								} catch (NumberFormatException e) {
									toRemove.add(Integer.valueOf(i));
								}

								i++;
							}

							for (i = toRemove.size() - 1; i >= 0; i--) {
								// intValue() selects remove(int index); passing the Integer itself
								// would call remove(Object) and match no Exercise.
								exercises.remove(toRemove.get(i).intValue());
							}
						}

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								callback.exercisesFetched(exercises);
							}
						});
					}
				}
			});
		}

		mFetchedExercises.clear();

		//Le pego a firebase

		if (handler != null) {
			// Cancels the timeout left by an earlier call so it cannot report an error for this
			// request.
			handler.removeCallbacksAndMessages(null);
		}

		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one.
		handler = new Handler();
		// If no result arrives within TIME_OUT the caller gets errorFetchingExercises, and a
		// Firebase result that arrives later still reaches the same callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.errorFetchingExercises();
				}
			}
		}, TIME_OUT);

		mFirebaseGateway.getExercisesList(new IExercisesCallback() {
			@Override
			public void exercisesFetched(ArrayList<Exercise> exercises) {
				// Rebuilt from scratch on each delivery, so the list is replaced rather than added
				// to.
				mFetchedExercises.clear();

				if (exercises != null) {
					for (Exercise exercise : exercises) {
						mFetchedExercises.add(exercise);
					}
				}

				if (includeCustom) {

					// Needs a non-null user profile; custom exercises are looked up by the current
					// user's uid.
					mFirebaseGateway.getCustomExercisesForUserId(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new IExercisesCallback() {
						@Override
						public void exercisesFetched(ArrayList<Exercise> exercises) {
							//remuevo los que son de este usuario para traerlos desde user children

							List<Exercise> userExercisesToRemove = new ArrayList<>();

							// Catalogue entries written by this user are dropped so that the
							// user's own custom list, added next, supplies them without
							// duplicates.
							for (Exercise exercise : mFetchedExercises) {
								if (exercise.getmAuthorId() != null && exercise.getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
									userExercisesToRemove.add(exercise);
								}
							}

							mFetchedExercises.removeAll(userExercisesToRemove);

							//Agrego los que me pegue a user children

							if (exercises != null) {
								for (Exercise exercise : exercises) {
									mFetchedExercises.add(exercise);
								}
							}

							// The timeout is cancelled only here, after the merge; an error from
							// the custom fetch does nothing, so the caller then gets the timeout
							// error.
							if (handler != null) {
								handler.removeCallbacksAndMessages(null);
							}

							Comparator comp = new Comparator<Exercise>() {
								@Override
								public int compare(Exercise exercise, Exercise t1) {
									// Case-insensitive, so "apple" sorts before "Bench"; every
									// description must be non-null.
									return exercise.getmDescription().compareToIgnoreCase(t1.getmDescription());
								}
							};

							Collections.sort(mFetchedExercises, comp);

							// run() is called directly, so this executes right away on the current
							// thread.
							new Runnable() {
								@Override
								public void run() {
									ManagerExercises.getInstance().setmExercises(mFetchedExercises);
								}
							}.run();

							if (callback != null) {
								callback.exercisesFetched(mFetchedExercises);
							}

							// The copy lets the background cache write ignore later changes to
							// mFetchedExercises.
							final ArrayList<Exercise> exercisesToCache = new ArrayList<>(mFetchedExercises);
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									new SPExercisesCache().cacheExercises(exercisesToCache);
								}
							});
						}

						@Override
						public void errorFetchingExercises() {

						}
					});
				} else {
					// This branch neither updates ManagerExercises nor writes the disk cache.
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
					}

					Comparator comp = new Comparator<Exercise>() {
						@Override
						public int compare(Exercise exercise, Exercise t1) {
							return exercise.getmDescription().compareToIgnoreCase(t1.getmDescription());
						}
					};

					Collections.sort(mFetchedExercises, comp);

					if (callback != null) {
						callback.exercisesFetched(mFetchedExercises);
					}
				}
			}

			@Override
			public void errorFetchingExercises() {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}

				if (callback != null) {
					callback.errorFetchingExercises();
				}
			}
		});
	}

	/**
	 * Writes run in order: create the record to get its id, set that id on the object, link the id
	 * under the user, then update the record so the stored copy has its id. None of these gateway
	 * calls takes a callback, so the caller gets the sorted list right away.
	 */
	public void addExercise(final Exercise exercise, final IExercisesCallback callback) {

		// Includes custom exercises; the new one is appended to this list, which is then stored
		// back.
		final ArrayList<Exercise> exercises = ManagerExercises.getInstance().getmExercises(true);

		// The author id is set before creation so the first stored copy carries it.
		exercise.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());

		FirebaseExercisesGateway firebaseExercisesGateway = new FirebaseExercisesGateway();
		final String newExerciseId = firebaseExercisesGateway.addCustomExercise(exercise);

		exercise.setmId(newExerciseId);

		FirebaseUsersGateway firebaseUsersGateway = new FirebaseUsersGateway();
		firebaseUsersGateway.addCustomExerciseForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), newExerciseId);

		firebaseExercisesGateway = new FirebaseExercisesGateway();
		// The second write stores the record again now that its id is set.
		firebaseExercisesGateway.updateCustomExercise(exercise);

		exercises.add(exercise);

		Comparator comp = new Comparator<Exercise>() {
			@Override
			public int compare(Exercise exercise, Exercise t1) {
				return exercise.getmDescription().compareToIgnoreCase(t1.getmDescription());
			}
		};

		Collections.sort(exercises, comp);

		new Runnable() {
			@Override
			public void run() {
				ManagerExercises.getInstance().setmExercises(exercises);
			}
		}.run();

		if (callback != null) {
			callback.exercisesFetched(exercises);
		}
	}

	public void updateCustomExercise(Exercise exercise) {
		FirebaseExercisesGateway firebaseExercisesGateway = new FirebaseExercisesGateway();
		firebaseExercisesGateway.updateCustomExercise(exercise);
	}

	public void deleteCustomExerciseById(String exerciseId) {
		FirebaseExercisesGateway firebaseExercisesGateway = new FirebaseExercisesGateway();
		firebaseExercisesGateway.deleteCustomExerciseById(exerciseId, ManagerUserProfile.getInstance().getUserProfile().getmUid());
	}

	/**
	 * Uses memory first; an empty list starts getExercises with useCache true, so the callback may
	 * fire twice.
	 */
	public void getCachedExercises(boolean includeCustom, IExercisesCallback callback) {
		ArrayList<Exercise> exercises = ManagerExercises.getInstance().getmExercises(includeCustom);

		if (exercises.size() == 0) {
			getExercises(true, callback, includeCustom);
		} else {
			callback.exercisesFetched(exercises);
		}
	}

	/**
	 * The requested id is copied onto the fetched object, and requestId is passed back so the
	 * caller can match each reply to its request.
	 */
	@Override
	public void getSafeById(final String id, final long requestId, int extra, final ISafeSingleObjectCallback callback) {
		mFirebaseGateway.getCustomExerciseById(id, new ISingleObjectCallback() {
			@Override
			public void objectFetched(Object object) {
				Exercise exercise = (Exercise) object;
				exercise.setmId(id);

				callback.objectFetched(exercise, requestId);
			}
		}, true);
	}

	/**
	 * The WOD machine list is stored in ManagerExercises before it is forwarded; on error the
	 * stored list is left as it was.
	 */
	public void getWodMachineExercises(final IExercisesCallback callback) {
		mFirebaseGateway.getWodMachineExercisesList(new IExercisesCallback() {
			@Override
			public void exercisesFetched(final ArrayList<Exercise> exercises) {
				new Runnable() {
					@Override
					public void run() {
						ManagerExercises.getInstance().setmWodMachineExercises(exercises);
					}
				}.run();

				if (callback != null) {
					callback.exercisesFetched(exercises);
				}
			}

			@Override
			public void errorFetchingExercises() {
				if (callback != null) {
					callback.errorFetchingExercises();
				}
			}
		});
	}

	/**
	 * Same memory-first rule as getCachedExercises: only an empty stored list goes to Firebase.
	 */
	public void getCachedWodMachineExercises(final IExercisesCallback callback) {
		ArrayList<Exercise> exercises = ManagerExercises.getInstance().getmWodMachineExercises();

		if (exercises.size() == 0) {
			getWodMachineExercises(callback);
		} else {
			callback.exercisesFetched(exercises);
		}
	}

	public void getById(String id, ISingleObjectCallback callback) {
		mFirebaseGateway.getExerciseById(id, callback, false);
	}

	public String getEmptyMessage() {
		return ApplicationWODFire.getInstance().getString(R.string.error_empty_exercises);
	}

	@Override
	public void cleanRepository() {
		// Cancelling the timeout here stops a late errorFetchingExercises after cleanup.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (mFirebaseGateway != null) {
			mFirebaseGateway.clearData();
			mFirebaseGateway.removeAllListeners();
		}
	}
}
