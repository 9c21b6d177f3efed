// Stand-in for the native rtv library behind Container.close (Robolectric shadow): releases the
// file a FileContainer stand-in opened under the handle.
package morpho.rt.rtv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Container.class)
public class ShadowContainer {

    @Implementation
    protected static void close(long nativehandle) {
        FileContainer.release(nativehandle);
    }
}
