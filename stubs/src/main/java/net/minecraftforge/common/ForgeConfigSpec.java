// Stand-in for Forge's ForgeConfigSpec: the keys a mod defines, read from a TOML file by night-config.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** A missing file or key, a value of the wrong type or out of range gives the default. */
    public void load(Path file) {
        // Unlike Forge, which writes a missing or corrected config file back with its defaults,
        // this only reads, and the file is never written.
        Config config = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String comment) {
            // The text is dropped; Forge writes it above the next key in the file.
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(key, defaultValue,
                    raw -> defaultValue.getClass().isInstance(raw) ? (T) raw : null));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(key, defaultValue, min, max));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return Pair.of(object, spec);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.path.addAll(0, sections);
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path = new ArrayList<>();
        private final T defaultValue;
        private final Function<Object, T> reader;
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(String key, T defaultValue, Function<Object, T> reader) {
            // A dotted key stays one element here; Forge splits it on dots into nested sections.
            this.path.add(key);
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        private void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read != null ? read : defaultValue;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean defaultValue) {
            super(key, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String key, double defaultValue, double min, double max) {
            super(key, defaultValue, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
