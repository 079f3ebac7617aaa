/*
 * Declares a BLE bind-info type that adds no fields of its own, so every value it holds comes from
 * BaseBleBindInfo. The private constructor leaves Builder.build as the only way to create one, and
 * rebuild returns a Builder seeded from this instance.
 */
package com.galdarix.uhome.usdk.bind;

public class NewDirectLinkWithoutVerificationBindInfo extends BaseBleBindInfo<NewDirectLinkWithoutVerificationBindInfo.Builder> {

    private NewDirectLinkWithoutVerificationBindInfo(Builder builder) {
        super(builder);
    }

    //region --- Override Methods. ---

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    //endregion

    //region --- Class: Builder ---

    public static final class Builder extends BaseBleBindInfo.BaseBleBindInfoBuilder<Builder, NewDirectLinkWithoutVerificationBindInfo> {

        public Builder() {
        }

        private Builder(NewDirectLinkWithoutVerificationBindInfo originalInstance) {
            super(originalInstance);
        }

        //region --- Override Methods ---

        @Override
        public NewDirectLinkWithoutVerificationBindInfo build() {
            return new NewDirectLinkWithoutVerificationBindInfo(this);
        }

        //endregion

    }

    //endregion

}
