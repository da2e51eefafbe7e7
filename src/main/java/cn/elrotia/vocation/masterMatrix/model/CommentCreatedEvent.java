/*
 * Carries one list position, fixed at construction and read back through getPosition; the event
 * holds no other state.
 */
package cn.elrotia.vocation.masterMatrix.model;

/**
 * Posted on the EventBus when a comment was added to the question at list position position, so
 * the list can raise that row's comment count.
 */
public class CommentCreatedEvent {
    private final int position;

    public CommentCreatedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
