/*
 * STAND-IN: the stream of a device as the stream SDK stand-ins deliver it, on a thread of its own:
 * the header packet, then a data packet every 40 ms, until stopped or, for a bounded stream such
 * as a record file, until its packets are out; then the end is reported.
 */
package stub.device;

public final class StreamPump {

    /** Where the packets go. */
    public interface Sink {
        void header(byte[] data);

        void data(byte[] data);

        void end();
    }

    private final Thread thread;
    private volatile boolean stopped;
    private volatile boolean paused;

    /** Pumps a live stream, packets stamped with the time they leave, until stopped. */
    public StreamPump(Devices.Device device, Sink sink) {
        this(device, -1, -1, sink);
    }

    /**
     * Starts pumping; {@code packets} < 0 means until stopped. A bounded stream is a recording from
     * {@code startMillis} on, its packets a second of it apart.
     */
    public StreamPump(final Devices.Device device, final int packets, final long startMillis, final Sink sink) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sink.header(device.header());
                for (int i = 0; !stopped && (packets < 0 || i < packets); ) {
                    if (!paused) {
                        long time = startMillis < 0 ? System.currentTimeMillis() : startMillis + i * 1000L;
                        sink.data(device.packet(i++, time));
                    }
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!stopped) {
                    sink.end();
                }
            }
        }, "stream-" + device.serial);
        thread.setDaemon(true);
        thread.start();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void stop() {
        stopped = true;
        if (thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
