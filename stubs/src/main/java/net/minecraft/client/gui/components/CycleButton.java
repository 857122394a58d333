// Stand-in for Minecraft's CycleButton: when pressed, moves to its next value and calls its listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final Component caption;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder, OnValueChange<T> listener) {
        super(x, y, width, height, caption);
        this.values = builder.values;
        this.valueText = builder.valueText;
        this.caption = caption;
        this.displayOnlyValue = builder.displayOnlyValue;
        this.listener = listener;
        setValue(builder.initialValue);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText, T initialValue) {
        return new Builder<>(valueText, initialValue);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return builder((Boolean on) -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initialValue)
                .withValues(new Boolean[] {true, false});
    }

    public void setValue(T value) {
        this.value = value;
        this.message = displayOnlyValue
                ? valueText.apply(value)
                : Component.translatable("options.generic_value", caption, valueText.apply(value));
    }

    @Override
    public void onPress() {
        if (active) {
            // Always steps forward and wraps, e.g. from false in [true, false] to true; the game's
            // CycleButton steps back while Shift is held.
            setValue(values.get((values.indexOf(value) + 1) % values.size()));
            listener.onValueChange(this, value);
        }
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private final T initialValue;
        private List<T> values = List.of();
        private boolean displayOnlyValue;

        private Builder(Function<T, Component> valueText, T initialValue) {
            this.valueText = valueText;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(T[] values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        /**
         * Unlike the game, which throws on create when no values are set, this only fails on the
         * first press, with ArithmeticException.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
            return new CycleButton<>(x, y, width, height, caption, this, listener);
        }
    }
}
