/*
 * Configures the SDK from the Application's annotations and drives device registration. initialize
 * points ApiEndpoints at the @Server host and clamps the @Observe raise frequency into AppState.
 * After a successful registration, or when the device is already registered, scheduleSync starts a
 * ping check and a ticket sync, each on its own one-shot Timer thread.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

import java.util.Timer;
import java.util.TimerTask;

class SdkInitializer {

    static void initialize() {
        configureServerDomain();
        configureRaiseFrequency();
    }

    private static void configureServerDomain() {
        try {
            Server serverAnnotation = AppState.getInstance().getServerAnnotation();
            if (serverAnnotation == null) {
                return;
            }
            final String host = serverAnnotation.host();
            // The host must be a bare name. A null value, a leading "https" or a trailing slash is
            // rejected, and the default URLs stay.
            if (host == null || host.startsWith("https") || host.endsWith("/")) {
                Logger.logError("Error in enterprise domain\nMake sure that the domain field adhere rfc format\nRecheck @Server annotation in Application class\nEx: \"d.sdk-server.example\" - NO trailing slash or https:// required");
                return;
            }
            ApiEndpoints.baseUrl = ApiEndpoints.httpsScheme + host;
            ApiEndpoints.updateServiceUrl();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static void configureRaiseFrequency() {
        try {
            Observe annotation = AppState.getInstance().getObserveAnnotation();
            if (annotation == null) {
                return;
            }

            byte issueRaiseFrequencyInHours = annotation.issueRaiseFrequencyInHours();
            // Clamps to 1..24 hours: 0 becomes 1 and 30 becomes 24.
            if (issueRaiseFrequencyInHours < 1) {
                issueRaiseFrequencyInHours = 1;
            } else if (issueRaiseFrequencyInHours > 24) {
                issueRaiseFrequencyInHours = 24;
            }

            AppState.getInstance().setIssueFrequencyHours(issueRaiseFrequencyInHours);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Does nothing while a registration runs or once the flag is stored. Otherwise registerDevice
     * runs off the caller's thread through Tasks.submitAsync.
     */
    static void retryDeviceRegistration() {
        if(AppState.getInstance().isRegistrationInProgress()
                || PreferenceStore.getInstance().isDeviceRegistered()) {
            return;
        }
        Logger.logVerbose("Retrying device registration");
        Tasks.submitAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkInitializer.registerDevice();
                }catch (Exception e){
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * registrationInProgress guards against overlapping runs. A call that finds it set returns
     * before the try, so only the run that set it clears it, in the finally block on every path.
     */
    static void registerDevice() {
        if (AppState.getInstance().isRegistrationInProgress()) {
            // already requested for registration
            return;
        }
        try {
            AppState.getInstance().setRegistrationInProgress(true);

            if (!PreferenceStore.getInstance().isDeviceRegistered()) {
                Logger.logVerbose("About to start device registration");

                final DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
                // The registrar receives the device info JSON as a string. On failure only an
                // error pointing to the docs URL is logged, and scheduleSync is skipped.
                final boolean success = deviceRegistrar.register(DeviceInfo.buildDeviceInfo().toString());

                if (success) {
                    scheduleSync();
                } else {
                    Logger.logError("Please consult " + ApiEndpoints.docsUrl + " for instructions");
                }

                // This return still passes through finally, which clears the in-progress flag.
                return;
            }
            Logger.logVerbose("All registrations complete");
            scheduleSync();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            AppState.getInstance().setRegistrationInProgress(false);
        }
    }

    /**
     * The ping check is scheduled first, then the ticket sync starts 100 ms later. Cancelling
     * inside run ends the Timer's thread after its single task.
     */
    private static void scheduleSync() {
        schedulePing();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new TicketSyncer().syncTickets();
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Schedules a ping only for a registered device whose last successful ping is old enough by
     * isPingDue. It fires once after 10 seconds, then its Timer is cancelled.
     */
    static void schedulePing(){
        if(PreferenceStore.getInstance().isDeviceRegistered()){
            if(PreferenceStore.getInstance().isPingDue()){
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new Pinger().ping();
                        timer.cancel();
                    }
                }, 10 * 1000);
            }
        }
    }

}
