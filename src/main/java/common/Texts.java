package common;

/**
 * Small text helpers of the feed code.
 */
public final class Texts {

    private Texts() {
    }

    /**
     * The feed kind of a section type: the section number itself (1 Sport, 2 Marca, 3 El
     * Chiringuito, 7 Estadio Deportivo, 9 El Desmarque, 12 Superdeporte...).
     */
    public static int toFeedKind(int type) {
        return type;
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
