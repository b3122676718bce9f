package com.obsalia;

/**
 * The app's configuration values (the AppIDs ones), as one object handed out by the component.
 */
public class AppConfig {

    public final String linkedInClientId = AppIDs.getLinkedInClientId();
}
