package unnamed;

public class ResourceCache {

    public boolean initialized;
    public BucketMap cache;

    public ResourceCache() {
        this.cache = new BucketMap(0, true);
    }

    // Looks up a cached value and creates and stores an entry if it doesn't exist
    public final NormalizableValue getOrCreate(NormalizableValue value) {
        NormalizableValue resource;

        // The bucket table is allocated on the first lookup rather than in the constructor.
        if (this.initialized == false) {
            this.cache.allocate(61);
            this.initialized = true;
        }

        // The original value is the key and its normalized form is the stored value, so equal keys
        // share one normalized instance. A null result from normalize is recomputed on every call.
        if ((resource = (NormalizableValue) this.cache.get(value)) == null) {

            resource = value.normalize();
            this.cache.put(value, resource);
        }

        return resource;

    }
}
