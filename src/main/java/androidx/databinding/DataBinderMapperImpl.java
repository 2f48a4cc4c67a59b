/*
 * Its constructor registers the app's own mapper, so layout lookups from DataBindingUtil reach the
 * app's bindings.
 */
package androidx.databinding;

/**
 * What the data binding compiler generates: DataBindingUtil creates this class by name and it
 * hands over to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new queq.hospital.counter.DataBinderMapperImpl());
    }
}
