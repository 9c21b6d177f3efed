/*
 * Thin subclass of SeedGenerator.StreamSeedGenerator that only calls its no-argument constructor.
 */
package unnamed;

import java.io.IOException;

final class StreamReader
    extends SeedGenerator.StreamSeedGenerator
{

    StreamReader() throws IOException{
        super();
    }
}
