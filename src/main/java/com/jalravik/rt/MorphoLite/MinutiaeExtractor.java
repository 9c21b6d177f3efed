package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * <html>MinutiaeExtractor class implements minutiae extraction functions
 */
public class MinutiaeExtractor {

    /**
     * Cleared by delete(), after which pointer() throws IllegalStateException.
     */
    private ByteBuffer m_o_Pointer;
    private final MorphoLite m_o_Instance;

	/**
	 * JEV internal usage method.
	 */
    protected MinutiaeExtractor(ByteBuffer pointer, MorphoLite instance) {
        m_o_Pointer = pointer;
        m_o_Instance = instance;
    }

	/**
	 * JEV internal usage method.
	 */
    ByteBuffer pointer() {
        if (m_o_Pointer == null)
            throw new IllegalStateException();
		return m_o_Pointer;
    }

    /**
     * Null-tolerant accessor: a null extractor maps to a null handle.
     */
    static ByteBuffer pointer(MinutiaeExtractor o) {
        return o == null ? null : o.pointer();
    }

    /**
     * Explicitly releases resources and native objects.
     * <p/>
     * Calling this method is entirely optional as resources are released automatically when the object is reclaimed by
     * the garbage collector.
     */
    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Explicitly releases resources and native objects.
     * <p/>
     * Calling this method is entirely optional as resources are released automatically when the object is reclaimed by
     * the garbage collector.
     */
    public synchronized void delete() {
		// Clearing the pointer after the free prevents a double free from a repeated delete() or
		// from finalize().
		if(m_o_Pointer != null) {
			MLJNI.delete_MinutiaeExtractor(m_o_Pointer);
			m_o_Pointer = null;
		}
	}

	/**
	 * <html>Creates a set of the FingerPrintTemplate objects for the specified image.
	 *
	 * @param image a source image used to extract minutiae
	 * @param l_e_OutputFormat - The minutiae format
	 * @return the list of extracted FingerPrintTemplate objects
	 * @throws MorphoLiteException
	 */
	public List<FingerPrintTemplate> extract(Image image, FingerTemplateFormat l_e_OutputFormat) throws MorphoLiteException
	{
		// The image is passed as width, height, resolution and raw buffer, together with the
		// numeric format value.
		ByteBuffer buffer = MLJNI.MinutiaeExtractor_extract(pointer(), image.getWidth(), image.getHeight(), image.getResolution(), image.getBuffer(), l_e_OutputFormat.value());
		return new FingerPrintTemplateArray(buffer);
	}

    /**
     * Creates a set of the {@link FingerPrintTemplate} objects for the specified image.
     *
     * @param image - a source image used to extract minutiae
     * @return the list of extracted {@link FingerPrintTemplate} objects
     */
    public List<FingerPrintTemplate> extract(Image image) throws MorphoLiteException {
        // Same as the two-argument form, but leaves the output format to the native default.
        ByteBuffer buffer = MLJNI.MinutiaeExtractor_extract(pointer(), image.getWidth(), image.getHeight(), image.getResolution(), image.getBuffer());
        return new FingerPrintTemplateArray(buffer);
    }

	/**
	 * Consolidates the given templates and chooses the best template.
	 *
	 * @param fptList templates to consolidate
	 * @return the consolidated templates and the index of the best one
	 */
	public ConsolidationResult consolidate(List<FingerPrintTemplate> fptList) throws MorphoLiteException
	{
		// Builds a native array from the Java list so it can be passed as one handle.
		FingerPrintTemplateArray fpts = FingerPrintTemplateArray.create(fptList);

		// One-element output parameter: the native call writes the best template index into index
		// 0.
		int bestTemplateIndex[] = new int[1];
		FingerPrintTemplateArray resultFingerprintList = new FingerPrintTemplateArray(MLJNI.MinutiaeExtractor_consolidate(pointer(), FingerPrintTemplateArray.pointer(fpts), bestTemplateIndex));

		return new ConsolidationResult(resultFingerprintList, bestTemplateIndex[0]);
	}

	/**
	 * Class used to hold data returned by consolidate() function
	 */
	public static class ConsolidationResult {
		public final List<FingerPrintTemplate> consolidatedTemplates;
		public final int bestTemplateIndex;
		public final FingerPrintTemplate bestTemplate;

		public ConsolidationResult(List<FingerPrintTemplate> consolidatedTemplates, int bestTemplateIndex) {
			this.consolidatedTemplates = consolidatedTemplates;
			this.bestTemplateIndex = bestTemplateIndex;
			// The index is resolved immediately, so an index outside the returned list throws here
			// rather than later.
			this.bestTemplate = consolidatedTemplates.get(bestTemplateIndex);
		}
	}
}
