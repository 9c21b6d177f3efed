package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Convert a template from a specific format to another
 */
public class TemplateConverter {

	private ByteBuffer m_o_Pointer;
	/**
	 * Keeps the parent MorphoLite reachable, and so not finalized, while this converter is alive.
	 */
	private final MorphoLite m_o_MlInstance;

	protected TemplateConverter(ByteBuffer p, MorphoLite parent)
	{
		this.m_o_Pointer = p;
		this.m_o_MlInstance = parent;
	}

	/**
	 * Throws IllegalStateException after delete().
	 */
	ByteBuffer getPointer()
	{
		ByteBuffer obj = this.m_o_Pointer;
		if (obj == null)
			throw new IllegalStateException();
		return obj;
	}

	protected void finalize() { this.delete(); }

	/**
	 * Idempotent: the native converter is released at most once.
	 */
	public synchronized void delete() {
		if(m_o_Pointer != null) {
			MLJNI.delete_TemplateConverter(m_o_Pointer);
			m_o_Pointer = null;
		}
	}

	/**
	 * The four long values fill the argument positions that productId, productVersion, siteId and
	 * vendorId take in the newer overload. Only MLT_MO_NoOrdering is accepted.
	 */
	@Deprecated
	public void convert(final FingerPrintTemplate fpt_in,
								final FingerTemplateFormat intTemplateType,
								final FingerPrintTemplate fpt_out,
								final long unused_1,
								final long unused_2,
								final long unused_3,
								final long unused_4,
								final BiometricLocation intPosition,
								final MinutiaeOrder intType,
								final ProductOwner productOwner,
								final ProductType productType
								) throws MorphoLiteException {

		if (intType != MinutiaeOrder.MLT_MO_NoOrdering)
			throw new MorphoLiteException("TemplateConverter : Only MLT_MO_NoOrdering is supported with this method.");

		ByteBuffer objectTemplate = MLJNI.TemplateConverter_convert(getPointer(),
				BiometricTemplate.getPointer(fpt_in),
				intTemplateType.value(),
				unused_1,
				unused_2,
				unused_3,
				unused_4,
				intPosition.value(),
				intType.value(),
				productOwner.value(),
				productType.value()
				);

		// The converted template is swapped into fpt_out, so the caller's object receives the
		// result.
		fpt_out.swap(new FingerPrintTemplate(objectTemplate, null));
    }


/**
 * Convert the template to another format <br>
 * The two minutiae orders are combined. A MorphoLiteException is raised when:
 * <ul>
 * <li>the first order is MLT_MO_NoOrdering and the second one is not</li>
 * <li>the first order is MLT_MO_Ascending or MLT_MO_Descending and the second one is
 * MLT_MO_NoOrdering, MLT_MO_Ascending or MLT_MO_Descending</li>
 * </ul>
 *
 * @param fpt_in should be a valid template
 * @param productOwner See ProductOwner for available values
 * @param productType See ProductType for available values
 *
 */
public void convert(final FingerPrintTemplate fpt_in,
								final FingerTemplateFormat intTemplateType,
								final FingerPrintTemplate fpt_out,
								final long productId,
								final long productVersion,
								final long siteId,
								final long vendorId,
								final BiometricLocation intPosition,
								final MinutiaeOrder firstMinutiaeOrder,
								final MinutiaeOrder secondMinutiaeOrder,
								final ProductOwner productOwner,
								final ProductType productType
								
						) throws MorphoLiteException {

		//Throw exception if bad minutiae ordering is used
		if ((firstMinutiaeOrder == MinutiaeOrder.MLT_MO_NoOrdering) && (secondMinutiaeOrder != MinutiaeOrder.MLT_MO_NoOrdering)
			|| (firstMinutiaeOrder == MinutiaeOrder.MLT_MO_Ascending || firstMinutiaeOrder == MinutiaeOrder.MLT_MO_Descending)
			&& (secondMinutiaeOrder == MinutiaeOrder.MLT_MO_NoOrdering
			|| secondMinutiaeOrder == MinutiaeOrder.MLT_MO_Ascending || secondMinutiaeOrder == MinutiaeOrder.MLT_MO_Descending ))
			throw new MorphoLiteException("TemplateConverter : Incorrect ordering parameters association");


	// Reached only when the order pair passed the check above. Because && binds tighter than ||,
	// the check rejects two cases: NoOrdering followed by any other order, and Ascending or
	// Descending followed by NoOrdering, Ascending or Descending. Any other first order is not
	// checked. The two orders are combined by bitwise OR into one native argument.
	ByteBuffer objectTemplate = MLJNI.TemplateConverter_convert(getPointer(),
				BiometricTemplate.getPointer(fpt_in),
				intTemplateType.value(),
				productId,
				productVersion,
				siteId,
				vendorId,
				intPosition.value(),
				firstMinutiaeOrder.value() | secondMinutiaeOrder.value(),
				productOwner.value(),
				productType.value()
				);
		// The result replaces the contents of fpt_out rather than being returned.
		fpt_out.swap(new FingerPrintTemplate(objectTemplate, null));
    }



	/**
	 * @deprecated this method has no other use than backward compatibility with old wrappers<br>
		This method will return a new object (it DOES NOT instantiate a new FingerPrintTemplate based on the fpt_in that will undergo
		a conversion). You should rather use the overloaded convert method with FPT_template passed as output<br>
	 */
	@Deprecated
	FingerPrintTemplate convert(final FingerPrintTemplate fpt_in,
			final FingerTemplateFormat intTemplateType,
			final long productId,
			final long productVersion,
			final long siteId,
			final long vendorId,
			final BiometricLocation intPosition,
			final MinutiaeOrder intType
			,final ProductOwner productOwner,
			final ProductType productType
			)throws MorphoLiteException {

        // This form performs no minutiae-order check and returns a new template object.
        ByteBuffer objectTemplate = MLJNI.TemplateConverter_convert(getPointer(),
				BiometricTemplate.getPointer(fpt_in),
				intTemplateType.value(),
				productId,
				productVersion,
				siteId,
				vendorId,
				intPosition.value(),
				intType.value(),
				productOwner.value(),
				productType.value()
				);

		return new FingerPrintTemplate(objectTemplate, null);
	}

	public void convert (final FingerPrintTemplate fpTemplate,
						 final com.jalravik.rt.MorphoLite.Image image
	) throws MorphoLiteException
	{

		throw new MorphoLiteException("Not implemented yet");
	}

	/**
	 * Convert a Face template to another format
	 * @param fromTemplate A template that is compliant with srcFormat
	 * @return A template that is compliant with targetFormat
	 * @throws MorphoLiteException The conversion from srcFormat to targetFormat is not supported
	 */
	public FaceTemplate convert(final FaceTemplate fromTemplate, final FaceTemplate.Format srcFormat, final FaceTemplate.Format targetFormat) throws MorphoLiteException {

		// Only MIMA to MOC is accepted. Every other pair throws before any native call.
		if (srcFormat != FaceTemplate.Format.MIMA || targetFormat != FaceTemplate.Format.MOC)
			throw new MorphoLiteException("Unsupported template format");
		return MLJNI.TemplateConverter_convert(m_o_Pointer, BiometricTemplate.getPointer(fromTemplate));
	}

	public FaceTemplate compress(final FaceTemplate fromTemplate) throws MorphoLiteException {

		return MLJNI.TemplateConverter_compress(m_o_Pointer, BiometricTemplate.getPointer(fromTemplate));
	}


	/**
	 * Uses true for withoutReferenceId.
	 */
	public List<FingerPrintTemplate> split(final FingerPrintTemplate template)
	{
		ByteBuffer objectTemplate = MLJNI.TemplateConverter_split(getPointer(), BiometricTemplate.getPointer(template), true);
		return new FingerPrintTemplateArray(objectTemplate);
	}

	public List<FingerPrintTemplate> split(final FingerPrintTemplate template, final boolean withoutReferenceId)
		{
            ByteBuffer objectTemplate = MLJNI.TemplateConverter_split(getPointer(), BiometricTemplate.getPointer(template), withoutReferenceId);
			return new FingerPrintTemplateArray(objectTemplate);
	}

	public FingerPrintTemplate concat(final List<FingerPrintTemplate> templates)
		{

			// The Java list is first turned into a FingerPrintTemplateArray, whose handle is what
			// the native concat receives.
			final FingerPrintTemplateArray templateArray = FingerPrintTemplateArray.create(templates);
			ByteBuffer objectTemplate = MLJNI.TemplateConverter_concat(getPointer(),
												   templateArray.pointer());
		return new FingerPrintTemplate(objectTemplate, null);
	}


}
