/*
 * Stand-in for Fabric's AsyncTask (io.fabric.sdk.android, served by no package registry). It is
 * android.os.AsyncTask under the name the app imports: onPreExecute, doInBackground,
 * onPostExecute and execute() are the platform's.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
