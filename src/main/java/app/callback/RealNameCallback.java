/*
 * Contract through which a real-name lookup reports success or a failure message.
 */
package app.callback;

public interface RealNameCallback
{
	void onSuccess();

	void onFailure(String failMsg);


}
