package app.launcher;

/**
 * Stand-in for the parts of Crashlytics' CrashlyticsReport model that this project's copies of its
 * value classes extend: a session's application and a log entry of an event.
 */
public abstract class Report {
    public abstract static class Session {
        public abstract static class Application {
            public abstract String getIdentifier();

            public abstract String getVersion();

            public abstract String getDisplayVersion();

            public abstract Organization getOrganization();

            public abstract String getInstallationUuid();

            public abstract String getDevelopmentPlatform();

            public abstract String getDevelopmentPlatformVersion();

            public abstract static class Organization {
            }
        }
    }

    public abstract static class Section {
        public abstract static class Entry {
            public abstract static class Log {
                public abstract String getContent();
            }
        }
    }
}
