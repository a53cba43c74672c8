package app.portada;

/**
 * Marks a row of the news list that shows a native ad.
 */
public final class AdPlaceholder {
}
