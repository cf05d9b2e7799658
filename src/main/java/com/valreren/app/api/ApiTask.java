/*
 * Runs one server call on a background thread and reports its outcome to a listener and the event
 * bus. Subclasses supply the call in doAction and a constant action code in getAction. action()
 * turns network IOExceptions into FailConnectException or ApiException. doInBackground stores the
 * error in lastError and picks a return value or a side effect. onPreExecute and onPostExecute
 * bracket the run with progress 0 and 100 and listener callbacks. onPostExecute posts any non-null
 * result on the bus.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.next.request.FailRequestException;
import com.valreren.app.utils.Tools;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

@SuppressWarnings("rawtypes")
public abstract class ApiTask extends BaseTask {
	protected ValrerenContext valrerenContext;
	protected int progress;
	protected ApiTaskListener listener;
	
	protected ApiException lastError;
	
	protected ApiTask(ApiTaskListener listener) {
		super(null);
		valrerenContext = ValrerenContext.getInstance();
		lastError = null;
		this.listener = listener;
		// generateId calls the abstract getAction while the superclass constructor is still
		// running, before subclass fields are assigned, so getAction must not depend on them; the
		// shown subclasses return constants.
		this.setId(generateId());
	}
	
	protected abstract Object doAction() throws ApiException, FailRequestException, IOException;
	protected abstract Integer getAction();
	
	protected Object action() throws ApiException, FailRequestException {
		try {
			return doAction();
		} catch (HttpHostConnectException e) {
			throw new FailConnectException("error connect");
		} catch (UnknownHostException e) {
			throw new FailConnectException("unknow host");
		} catch (ConnectTimeoutException e) {
			throw new FailConnectException("timeout");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ApiException("io exception");
		}
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			return action();
		} catch (FailConnectException faile) {
			// A connection failure posts FailApiConnectEvent with the message and starts a
			// walled-garden check; the method then falls through to return null.
			lastError = faile;
			ValrerenApplication.bus.post(new FailApiConnectEvent(faile.getMessage()));
			new CheckWallGardenTask().execute();
		} catch (ApiException apie) {
			lastError = apie;
			Tools.logErrorMessage(apie.getMessage());
			// Token and authorization failures return a new exception object as the result, so
			// onPostExecute posts it on the bus; AppNotExistsApiException returns null without a
			// walled-garden check, and any other ApiException starts one.
			if (apie instanceof RetrieveAccessTokenException) {
				return new RetrieveAccessTokenException("");
			} else if (apie instanceof NotAuthorizedException) {
				return new NotAuthorizedException("");			
			} else if (apie instanceof AppNotExistsApiException) {
				
			} else {
                new CheckWallGardenTask().execute();
			}
		} catch (FailRequestException fr) {
            // The request failure is returned as the result, and lastError keeps whatever value it
            // already had.
            return fr;
		}
		return null;
	}
	
	public String generateId(){
		if(getAction() == null){
			// A null action code is only logged, and the id then becomes "task_null".
			Tools.logErrorMessage("la tarea " + getClass() + " no se le asigna Id");
		}
		return "task_" + getAction();
	}
	
	@Override
	public int getProgress() {
		return this.progress;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		progress = 100;
		if(result != null){
			ValrerenApplication.bus.post(result);
		}
		if(listener != null){
			listener.onTaskFinished(getAction(), result, lastError);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = 0;
		if(listener != null){
			listener.onTaskStarted();
		}
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		// values[0] is the total and values[1] the current count, in integer arithmetic: 3 of 4
		// gives 3*100/4 = 75.
		this.progress = ((Integer)values[1])*100/((Integer)values[0]); 
	}
	
	public void setMessage(String message){
		if(listener != null)
			listener.setMessage(message);
	}
	
	public void setProgress(int apiListId, int totalApis){
		if(listener != null)
			listener.setProgress(apiListId, totalApis);
	}
	
}
