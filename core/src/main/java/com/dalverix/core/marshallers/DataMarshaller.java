/*
 * Turns a DataType into indented XML text through JAXB. The value is wrapped in the root element
 * that ObjectFactory creates. JAXB failures are raised as MarshallingException with the cause
 * kept.
 */
package com.dalverix.core.marshallers;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ObjectFactory;
import com.dalverix.core.marshallers.exceptions.MarshallingException;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes data as the XML file that is uploaded for translation. The JAXB context is made once.
 */
public class DataMarshaller
{
	/**
	 * The context is shared by all calls, and each call creates its own Marshaller, since a JAXB
	 * context can be shared across threads but a marshaller should not be.
	 */
	private final JAXBContext context;

	public DataMarshaller() throws JAXBException
	{
		context = JAXBContext.newInstance(ObjectFactory.class);
	}

	public String marshal(final DataType data) throws MarshallingException
	{
		try
		{
			final Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			final StringWriter xml = new StringWriter();
			// createData wraps the bare value in its root element before it is written into the
			// in-memory writer.
			marshaller.marshal(new ObjectFactory().createData(data), xml);
			return xml.toString();
		}
		catch (final JAXBException e)
		{
			throw new MarshallingException("Could not write data as XML", e);
		}
	}
}
