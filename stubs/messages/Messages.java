// Stand-in for the string joins the safe-parcel reader's messages are built with.
package messages;

public final class Messages {

    public static String sizeMessage(String text, int size) {
        return text + size;
    }

    public static String joinMessage(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    public static String rangeMessage(int start, int end, String startText, String endText) {
        return startText + start + endText + end;
    }
}
