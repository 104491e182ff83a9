// Stand-in for the UC game SDK (sign-in): the listener for its answers.
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
	void callback(int code, T msg);
}
