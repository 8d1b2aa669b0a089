package app.launcher;

import kotlin.jvm.functions.Function2;

public final class ConstantFunction extends AbstractArityFunction implements Function2 {
    public final Object value;

    public ConstantFunction(Object obj) {
        super(2);
        this.value = obj;
    }

    @Override
    public Object invoke(Object value, Object request) {
        ServiceContainer container = (ServiceContainer) value;
        ServiceRequest serviceRequest = (ServiceRequest) request;
        return this.value;
    }
}
