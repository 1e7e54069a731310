package app.support.core.model;

/**
 * Only concatenated into text by Strings.concatValue, so it needs no members.
 */
public class Value {
}
