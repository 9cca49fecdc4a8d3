import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test helper: a sound mixer that counts each line the phone asks for, one for each tone, and
 * gives none. Named as the default for source lines by ToneTest.
 */
public class ToneRecorder extends MixerProvider {
    static final AtomicInteger tones = new AtomicInteger();
    static final Mixer.Info info = new Mixer.Info("ToneRecorder", "test", "counts tones", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {info};
    }

    public Mixer getMixer(Mixer.Info wanted) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] {Mixer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMixerInfo":
                            return info;
                        case "isLineSupported":
                            return true;
                        case "getLine":
                            tones.incrementAndGet();
                            throw new LineUnavailableException("tone counted");
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }
}
