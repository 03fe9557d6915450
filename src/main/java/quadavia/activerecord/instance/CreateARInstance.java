/*
 * Creates model instances through the no-argument constructor and returns null whenever creation
 * fails; the first form also binds the given engine, and the second resolves the name inside the
 * "model" package.
 */
package quadavia.activerecord.instance;

import quadavia.activerecord.engine.Engine;

public class CreateARInstance {
	public static ActiveRecord<?> init(Class<? extends ActiveRecord<?>> inst, Engine engine) {
		try {
			ActiveRecord<?> r = inst.newInstance();
			r.setEngine(engine);
			return r;
		} catch (Exception e) {
		}
		return null;
	}
	
	public static ActiveRecord<?> init(String inst) {
		try {
			Class<? extends ActiveRecord<?>> inst_class = (Class<? extends ActiveRecord<?>>) Class.forName("model."+inst);
			return inst_class.newInstance();
		} catch (Exception e) {
		}
		return null;
	}
}
