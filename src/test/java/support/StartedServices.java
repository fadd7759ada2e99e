package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the services the code started, as Android would: one instance of each service class, which
 * gets every start; destroy() ends them.
 */
public class StartedServices {
	private final Application context;
	private final List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>();
	private int startId;

	public StartedServices(Application context) {
		this.context = context;
	}

	/** Starts each service the code asked for; one already running gets the new intent. */
	public void run() throws Exception {
		Intent intent;
		while ((intent = shadowOf(context).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> controller = null;
			for (ServiceController<? extends Service> candidate : running) {
				if (candidate.get().getClass() == type) {
					controller = candidate;
				}
			}
			if (controller == null) {
				controller = Robolectric.buildService(type, intent).create();
				running.add(controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
	}

	public void destroy() {
		for (ServiceController<? extends Service> controller : running) {
			controller.destroy();
		}
		running.clear();
	}
}
