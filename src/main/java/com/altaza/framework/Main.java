/*
 * Builds a Spring context from a file path, or from the classpath file proxyservice.xml when no
 * path is given. It stores the network unit globally, then inits and starts every module. Tasks
 * and KPIs are scheduled on a shared two-thread timer. The main thread then reads standard input
 * and runs each line as a command named by a bean.
 */
package com.altaza.framework;

import com.altaza.base.IKPI;
import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.ICommand;
import com.altaza.framework.base.IModule;
import com.altaza.framework.util.GlobleStaticHandler;
import com.altaza.framework.util.INetworkUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts the modules, tasks and KPIs of a Spring XML file and reads typed commands from standard input.
 */
public class Main {
	private final static Logger logger = LoggerFactory.getLogger(Main.class);

	final AbstractXmlApplicationContext context;
	/**
	 * The two threads serve all tasks and KPIs together, so long runs can delay the others.
	 */
	private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);

	public Main(String config) throws Exception {
		context = config == null ? new ClassPathXmlApplicationContext("proxyservice.xml")
				: new FileSystemXmlApplicationContext(new File(config).toURI().toString());
		// Set before any module is inited or started, so it is already in place when they run.
		GlobleStaticHandler.networkUnit = context.getBean(INetworkUnit.class);
		for (IModule module : context.getBeansOfType(IModule.class).values()) {
			module.init();
			module.start();
		}
		for (final BaseTask task : context.getBeansOfType(BaseTask.class).values()) {
			task.init();
			// With a fixed delay, the next run starts one period after the previous run ends.
			// Catching here keeps one failure from cancelling all later runs, which an uncaught
			// exception would do.
			timer.scheduleWithFixedDelay(() -> {
				try {
					task.start();
				} catch (Exception e) {
					if (logger.isErrorEnabled())
						logger.error(task.getClass().getSimpleName(), e);
				}
			}, task.getPeriod(), task.getPeriod(), TimeUnit.SECONDS);
		}
		// Taken from the system property kpi.refresh, default 30; it is both the schedule period
		// and the argument passed to refresh.
		final int seconds = Integer.getInteger("kpi.refresh", 30);
		for (final IKPI kpi : context.getBeansOfType(IKPI.class).values()) {
			timer.scheduleWithFixedDelay(() -> kpi.refresh(seconds), seconds, seconds, TimeUnit.SECONDS);
		}
		if (logger.isInfoEnabled())
			logger.info("proxy service started");
	}

	/** Runs one typed command line and returns what it prints. */
	public String command(String line) throws Exception {
		// Splits into at most two parts: "mod1 pause" gives bean "mod1" and param "pause", and
		// "cmd a b" gives param "a b".
		String[] words = line.trim().split("\\s+", 2);
		Object bean = context.getBean(words[0]);
		String param = words.length > 1 ? words[1] : null;
		if (bean instanceof ICommand) {
			return String.valueOf(((ICommand<?>) bean).execute(param));
		} else if (bean instanceof IModule) {
			// The param names a public no-argument method, so "mod1 pause" calls pause(); with no
			// param, getMethod fails and the error is printed.
			bean.getClass().getMethod(param).invoke(bean);
			return words[0] + " " + ((IModule) bean).getStatus();
		} else if (bean instanceof IKPI) {
			return ((IKPI) bean).getJsonResult();
		}
		return "not a command: " + words[0];
	}

	public void close() {
		timer.shutdownNow();
		context.close();
	}

	public static void main(String[] args) throws Exception {
		Main main = new Main(args.length > 0 ? args[0] : null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Without standard input the service keeps running on its own threads.
		while ((line = in.readLine()) != null) {
			if ("quit".equals(line.trim())) {
				main.close();
				System.exit(0);
			}
			if (line.trim().isEmpty())
				continue;
			try {
				System.out.println(main.command(line));
			} catch (Exception e) {
				// A reflective call wraps the module's exception in InvocationTargetException, so
				// the cause shows the real error.
				System.out.println(e.getCause() != null ? e.getCause() : e);
			}
		}
	}
}
