/*
 * Defines the Sample model for the tests; its annotated public fields carry column settings and it
 * overrides two hooks.
 */
package quadavia.activerecord;

import java.util.Date;

import quadavia.activerecord.annotations.Col;
import quadavia.activerecord.annotations.Column;
import quadavia.activerecord.annotations.Default;
import quadavia.activerecord.annotations.Indexed;
import quadavia.activerecord.annotations.Length;
import quadavia.activerecord.annotations.NotNull;
import quadavia.activerecord.annotations.Table;
import quadavia.activerecord.annotations.Text;
import quadavia.activerecord.column.StringColumn;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.instance.ActiveRecord;

/**
 * Test model: one field of each column type, a column named and defaulted by @Column, and the onSave/onRemove hooks.
 */
@Table(name = "ar_sample")
public class Sample extends ActiveRecord<Sample> {

	public Integer id;
	@NotNull
	public String name;
	@Length(val = 20)
	@Indexed
	public String code;
	@Text
	public String note;
	public Integer amount;
	@Default("true")
	public Boolean active;
	public Float price;
	public Date created;
	/**
	 * The fully qualified name is needed here because Date already refers to java.util.Date.
	 */
	public quadavia.activerecord.fieldtypes.Date day;
	public DateTime moment;
	@Col(name = "title_text")
	public String title;
	@Column(assoc = StringColumn.class, name = "label_text", default_value = "none")
	public String label;

	public Sample() throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super();
	}

	public Sample(Engine engine) throws InvalidColumnAnnotation, InvalidColumnClassType, ActiveRecordPanicException {
		super(engine);
	}

	/**
	 * Replaces a null code with "auto" and leaves any code that is already set unchanged.
	 */
	public void onSave() {
		if (code == null)
			code = "auto";
	}

	/**
	 * Returns false only when name is exactly "locked"; a null name gives true because equals is
	 * called on the literal.
	 */
	public Boolean onRemove() {
		return !"locked".equals(name);
	}
}
