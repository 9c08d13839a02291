// Stand-in for AndEngine's IEaseFunction (GLES2 API): maps the share of a modifier's time that has
// passed to the share of its change.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	IEaseFunction LINEAR = new IEaseFunction() {
		@Override
		public float getPercentage(float pPercentage) {
			return pPercentage;
		}
	};

	float getPercentage(float pPercentage);
}
