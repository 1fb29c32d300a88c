/*
 * On creation, publishes the running Application in the static instance field, then runs a profile
 * install task.
 */
package ville.vestman.whistlinggame;

import android.app.Application;

import profileinstaller.ProfileInstallTask;

public class App extends Application
{
	public static App instance;

	@Override
	public final void onCreate()
	{
		super.onCreate();
		instance = this;
		new ProfileInstallTask(this, 0).run();
	}
}
