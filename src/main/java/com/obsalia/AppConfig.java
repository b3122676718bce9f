package com.obsalia;

/**
 * The app's configuration, one object handed out by the component.
 */
public class AppConfig {
}
