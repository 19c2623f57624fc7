// Stand-in for Google Play game services (not served on any registry here): a message between room participants.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final String senderParticipantId;
    private final String recipientParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, String recipientParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.recipientParticipantId = recipientParticipantId;
        this.messageData = messageData;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }

    public String getRecipientParticipantId() {
        return recipientParticipantId;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
