package dortanex.tech.core;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static int get_versions_endpoint = 2131886403;
    }
}
