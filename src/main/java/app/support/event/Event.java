package app.support.event;

/**
 * A stored event row, handed between the event adapter and the conversation database.
 */
public class Event {
}
