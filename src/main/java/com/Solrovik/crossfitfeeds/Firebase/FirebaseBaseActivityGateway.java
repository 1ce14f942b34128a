/*
 * Keeps a post list up to date from a child listener on a reference. Each new child key is
 * appended to mOrder, and the post is fetched through mRepository, tagged with mRequestId. On the
 * result, the post is inserted into or replaced in mData and modelNames, or removed if it no
 * longer exists. The full mData list is then passed to the callback. removeAllListeners also
 * empties the repository and resets mLoading.
 */
package com.Solrovik.crossfitfeeds.Firebase;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.IPostsCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

	public class FirebaseBaseActivityGateway extends FirebaseGateway<IPostObject> {

		private void startListeningForChanges(int scope, DatabaseReference reference, final IPostsCallback callback) {
			// limitToLast(10) means the listener first reports the ten newest existing children
			// and then reports each child added later.
			listener = reference.limitToLast(10).addChildEventListener(new ChildEventListener() {
					@Override
					public void onChildAdded (DataSnapshot dataSnapshot, String s){
						// While mListenForRealTime is false, added children are ignored
						// completely; they are not recorded in mOrder.
						if (!mListenForRealTime) {
							return;
						}
						final String postId = dataSnapshot.getKey();
						int index = mOrder.indexOf(postId);
						// posts already in mOrder have been taken care of earlier, so nothing is done for them
						if (index == -1) {
							// The key enters mOrder before the fetch starts, so a repeated event
							// for the same key does not start a second fetch.
							mOrder.add(postId);
							mRepository.getSafeById(postId, mRequestId, scope, new ISafeSingleObjectCallback() {
									@Override
									public void objectFetched (Object returnedObject, long requestId){
										// A result is dropped if mRequestId has changed since the
										// fetch started.
										if (requestId != mRequestId) {
											return;
										}

										IPostObject model = (IPostObject) returnedObject;
										if (model == null) {
											//if we don't find this post that  might be because it has been deleted. look for that post inside our data and if it's there remove it.
											IPostObject po = modelNames.get(postId);
											if (po != null) {
												// A missing post is removed from all three
												// structures: mOrder, mData and modelNames.
												int indexInOrder = mOrder.indexOf(po.getPost().getmId());
												mOrder.remove(indexInOrder);
												mData.remove(po);
												modelNames.remove(postId);
												if (callback != null) {
													callback.postsFetched(mData);
												}
											}
										} else {
											int indexInOrder = mOrder.indexOf(model.getPost().getmId());
											String postId = model.getPost().getmId();
											IPostObject old = modelNames.get(postId);
											if (old == null) {
												// If the key left mOrder while the fetch was
												// pending, the post is not added.
												if (indexInOrder == -1) {
													return;
												}
												// The key's position in mOrder is used as the insert
												// position in mData. For example, if the key is at
												// index 4 of mOrder and mData holds 3 posts, 4 is at
												// least 3, so the post goes to the front.
												if (indexInOrder >= mData.size()) {
													mData.add(0, model);
												} else {
													mData.add(indexInOrder, model);
												}
												modelNames.put(postId, model);
											} else {
												// A post already held is replaced at its current
												// position, so the list order stays the same.
												int index = mData.indexOf(old);
												modelNames.put(postId, model);
												mData.set(index, model);
											}
											if (callback != null) {
												callback.postsFetched(mData);
											}
										}
									}
								}
							);
						}
					}

					@Override
					public void onChildChanged (DataSnapshot dataSnapshot, String s){
						// we don't do anything on edits
					}

					@Override
					public void onChildRemoved (DataSnapshot dataSnapshot){

					}

					@Override
					public void onChildMoved (DataSnapshot dataSnapshot, String s){

					}

					@Override
					public void onCancelled (DatabaseError databaseError){

					}
				}
			);
			// The reference and its listener are registered together through addListenerRef.
			addListenerRef(reference, listener);
		}

		@Override
		public void removeAllListeners() {
			// The parent's cleanup runs first; then cached posts are cleared and loading is marked
			// as finished.
			super.removeAllListeners();
			if (mRepository != null) {
				mRepository.cleanRepository();
			}
			mLoading = false;
		}
	}
