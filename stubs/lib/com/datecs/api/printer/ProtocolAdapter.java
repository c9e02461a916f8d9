/*
 * Stand-in for the Datecs printer SDK (a device's SDK, on no registry): ProtocolAdapter.
 * Plain stand-in: the connection never speaks the printer's framed protocol, so
 * isProtocolEnabled() is false and the Printer uses the raw streams handed in. A Channel's
 * listener is kept but never called, since no printer sends status events here.
 */
package com.datecs.api.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolAdapter {

    /** Receives the status events a printer sends on a protocol channel. */
    public interface ChannelListener {
        void onReadBarcode();

        void onReadCard();

        void onReadEncryptedCard();

        void onPaperReady(boolean ready);

        void onOverHeated(boolean overheated);

        void onLowBattery(boolean lowBattery);
    }

    /** One channel of the protocol: its streams are the raw ones, and it has no events. */
    public class Channel {
        private ChannelListener mListener;

        Channel() {
        }

        public void setListener(ChannelListener listener) {
            mListener = listener;
        }

        /** Reads pending status events: there are never any here. */
        public void pullEvent() throws IOException {
            if (mReleased) {
                throw new IOException("Protocol adapter released");
            }
        }

        public InputStream getInputStream() {
            return mInput;
        }

        public OutputStream getOutputStream() {
            return mOutput;
        }
    }

    private final InputStream mInput;
    private final OutputStream mOutput;
    private boolean mReleased;

    public ProtocolAdapter(InputStream inputStream, OutputStream outputStream) throws IOException {
        mInput = inputStream;
        mOutput = outputStream;
    }

    public boolean isProtocolEnabled() {
        return false;
    }

    public Channel getChannel(int channel) {
        return new Channel();
    }

    public InputStream getRawInputStream() {
        return mInput;
    }

    public OutputStream getRawOutputStream() {
        return mOutput;
    }

    public void release() {
        mReleased = true;
    }
}
