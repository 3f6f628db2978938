/*
 * At application start, gives the shared plug-in instance a callback that only writes a log line.
 */
package jobs;

import play.Logger;
import play.jobs.Job;
import play.jobs.OnApplicationStart;
import ro.melvoria.play.plugins.MyBatisPlugin;

@OnApplicationStart
public class Bootstrap extends Job {

    @Override
    public void doJob() {
        MyBatisPlugin.getInstance().setCallback(() -> Logger.info("Callback: onFileChange"));
    }
}
