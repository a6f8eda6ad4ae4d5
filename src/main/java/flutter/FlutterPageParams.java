package flutter;

import java.util.Map;

/**
 * A Flutter page to open: its route name and its arguments.
 */
public class FlutterPageParams {

    public final String pageName;
    public final Map<String, Object> arguments;

    private FlutterPageParams(Builder builder) {
        this.pageName = builder.pageName;
        this.arguments = builder.arguments;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map arguments) {
            this.arguments = arguments;
            return this;
        }

        public FlutterPageParams build() {
            return new FlutterPageParams(this);
        }
    }
}
